/*
 * Explains to the user why runtime permissions are needed before AndPermission continues its
 * request. The permission strings become readable names, one per line, inside a string resource. A
 * dialog then resumes or cancels the pending request through the RequestExecutor it was given.
 */
package com.bellavan.medic.familycare.andpermission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bellavan.medic.familycare.R;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * <p>权限解释对话框。</p>
 */
public final class RuntimeRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // 这里使用一个Dialog展示没有这些权限应用程序无法继续运行，询问用户是否开启权限。
        String message = context.getString(R.string.message_permission_rationale, TextUtils.join("\n", Permission.transformText(context, permissions)));

        // Making the dialog non-cancelable means the back key and outside taps can't close it, so
        // the user must pick resume or cancel and the executor receives a decision.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 如果用户同意继续：
                        executor.execute();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 如果用户不同意：
                        executor.cancel();
                    }
                })
                .show();
    }
}
