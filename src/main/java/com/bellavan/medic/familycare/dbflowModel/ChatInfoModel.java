/*
 * Holds one chat entry as a DBFlow-persisted row and also serves as an item for a multi-type list
 * adapter. Each public field is a table column, and getItemType combines the isMe flag with the
 * type string to pick one of seven view types, numbered 0 to 6.
 */
package com.bellavan.medic.familycare.dbflowModel;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bellavan.medic.familycare.database.TabDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

@Table(database = TabDatabase.class)
public class ChatInfoModel extends BaseModel implements MultiItemEntity {
    @PrimaryKey(autoincrement = true)
    public int id;
    @Column
    public String type;
    @Column
    public String text;
    @Column
    public boolean isMe;
    @Column
    public String filepath;
    @Column
    public String date;
    @Column
    public String userId;
    @Column
    public String header;



    /**
     * Own entries map text, img and voice to 0, 1 and 2, other senders' entries map them to 3, 4
     * and 5, and date rows get 6 either way. An unrecognized type falls through to 0, so isMe
     * false with type "file" yields 0. A null type throws NullPointerException, because equals is
     * called on it.
     */
    @Override
    public int getItemType() {
        if (isMe){
            //文本
            if (type.equals("text")){
                return 0;
            }else if (type.equals("img")){//图片
                return 1;
            }else if(type.equals("voice")){//语音
                return 2;
            }else if (type.equals("date")){
                return 6;
            }
        }else {
            //文本
            if (type.equals("text")){
                return 3;
            }else if (type.equals("img")){//图片
                return 4;
            }else if(type.equals("voice")){//语音
                return 5;
            }else if (type.equals("date")){
                return 6;
            }
        }
        return 0;
    }


}
