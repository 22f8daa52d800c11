/*
 * Carries one selected FoodTypeModel.RowsBean as an event object; the row is given at construction
 * and can be read or replaced through its accessors.
 */
package com.bellavan.medic.familycare.event;

import com.bellavan.medic.familycare.model.FoodTypeModel;

public class AddFoodEvent {
    private FoodTypeModel.RowsBean mFoodTypeModel;

    public FoodTypeModel.RowsBean getFoodTypeModel() {
        return mFoodTypeModel;
    }

    public void setFoodTypeModel(FoodTypeModel.RowsBean foodTypeModel) {
        mFoodTypeModel = foodTypeModel;
    }

    public AddFoodEvent(FoodTypeModel.RowsBean foodTypeModel) {
        mFoodTypeModel = foodTypeModel;
    }
}
