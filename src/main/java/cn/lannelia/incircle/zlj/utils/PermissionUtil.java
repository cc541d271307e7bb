/*
 * Gates an action behind one or more runtime permissions and shows an explanatory dialog before
 * the system prompt. Callers get the shared instance through getInstance and call a
 * runAfterPermission overload with callbacks and a Permission. The Permission's getPermission
 * string holds comma-separated permission names and is also the Hawk key under which a denial is
 * remembered. If the permissions are already granted, the key is cleared and granted runs. If a
 * denial is remembered, the dialog is skipped and denyForever runs. Otherwise the dialog's open
 * button starts the system request, and a denial there stores the key and runs denied; the two
 * overloads differ only in whether the cancel button runs a callback.
 */
package cn.lannelia.incircle.zlj.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.Permission;

import com.blankj.utilcode.util.PermissionUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.orhanobut.hawk.Hawk;

import org.json.JSONArray;

public class PermissionUtil {

    /**
     * Published through volatile so the double-checked locking in getInstance cannot hand another
     * thread a partly built instance.
     */
    private static volatile PermissionUtil mInstance = null;

    /**
     * The outer null check avoids locking once the instance exists; the inner one, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static PermissionUtil getInstance() {
        if (mInstance == null) {
            synchronized (PermissionUtil.class) {
                if (mInstance == null) {
                    mInstance = new PermissionUtil();
                }
            }
        }
        return mInstance;
    }

    private JSONArray jsonArray;

    /**
     * Uses only the granted, denied and denyForever callbacks; the dialog's cancel button just
     * dismisses it, so the caller gets no callback on that path.
     */
    public void runAfterPermission(Runnable granted, Runnable denied, Runnable denyForever,
                                   Permission permission) {
        // Only whether a value is stored matters: non-null means onDenied below stored it on an
        // earlier call and it has not been cleared since.
        Permission myPermission = Hawk.get(permission.getPermission(), null);
        // The string is split so several permissions are checked together; for "A,B" both A and B
        // must be granted to take this branch.
        if (PermissionUtils.isGranted(permission.getPermission().split(","))) {
            // Clearing the marker here means a permission later granted from system settings drops
            // the remembered denial, so if it is revoked again the dialog is shown again.
            Hawk.delete(permission.getPermission());
            granted.run();
        } else {
            if (myPermission != null) {
                denyForever.run();
            } else {
                // The dialog cannot be closed by back or outside taps (setCancelable(false)
                // below), so the user has to pick one of its two buttons.
                CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_permission_request) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        LinearLayout mPermissionContainerLl = v.findViewById(R.id.mPermissionContainerLl);
                        TextView mOpenPermissionTv = v.findViewById(R.id.mOpenPermissionTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);



                        // Passing the container as root attaches the inflated layout to it and
                        // returns the container itself, so the lookups below search the container
                        // and find the new views.
                        View itemView = LayoutInflater.from(v.getContext())
                                .inflate(R.layout.layout_permission_desc, mPermissionContainerLl);
                        TextView mPermissionNameTv = itemView.findViewById(R.id.mPermissionNameTv);
                        TextView mPermissionUseDesc = itemView.findViewById(R.id.mPermissionUseDesc);
                        mPermissionNameTv.setText(permission.getTitle());
                        mPermissionNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(permission.getIcon(),0,0,0);
                        mPermissionUseDesc.setText(permission.getUseDesc());

                        mOpenPermissionTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                                PermissionUtils.permission(permission.getPermission().split(","))
                                        .callback(new PermissionUtils.SimpleCallback() {
                                            @Override
                                            public void onGranted() {
                                                granted.run();
                                            }

                                            @Override
                                            public void onDenied() {
                                                // Storing the Permission under its own permission
                                                // string is what sends the next call to the
                                                // denyForever branch without showing the dialog.
                                                Hawk.put(permission.getPermission(), permission);
                                                denied.run();
                                            }
                                        })
                                        .request();
                            }
                        });
                        mCancelTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }).setCancelable(false)
                        .setMaskColor(App.getInstance().getColor(R.color.C_8C262626))
                        .setEnterAnimDuration(100)
                        .setExitAnimDuration(100);
            }
        }
    }

    /**
     * Same flow as the overload above, except that the cancel button also runs cancel after
     * dismissing the dialog.
     */
    public void runAfterPermission(Runnable granted, Runnable denied, Runnable denyForever,
                                   Runnable cancel, Permission permission) {

        Permission myPermission = Hawk.get(permission.getPermission(), null);
        if (PermissionUtils.isGranted(permission.getPermission().split(","))) {
            Hawk.delete(permission.getPermission());
            granted.run();
        } else {
            if (myPermission != null) {
                denyForever.run();
            } else {
                CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_permission_request) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        LinearLayout mPermissionContainerLl = v.findViewById(R.id.mPermissionContainerLl);
                        TextView mOpenPermissionTv = v.findViewById(R.id.mOpenPermissionTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);



                        View itemView = LayoutInflater.from(v.getContext())
                                .inflate(R.layout.layout_permission_desc, mPermissionContainerLl);
                        TextView mPermissionNameTv = itemView.findViewById(R.id.mPermissionNameTv);
                        TextView mPermissionUseDesc = itemView.findViewById(R.id.mPermissionUseDesc);
                        mPermissionNameTv.setText(permission.getTitle());
                        mPermissionNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(permission.getIcon(),0,0,0);
                        mPermissionUseDesc.setText(permission.getUseDesc());

                        mOpenPermissionTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                                PermissionUtils.permission(permission.getPermission().split(","))
                                        .callback(new PermissionUtils.SimpleCallback() {
                                            @Override
                                            public void onGranted() {
                                                granted.run();
                                            }

                                            @Override
                                            public void onDenied() {
                                                Hawk.put(permission.getPermission(), permission);
                                                denied.run();
                                            }
                                        })
                                        .request();
                            }
                        });
                        mCancelTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                                cancel.run();
                            }
                        });
                    }
                }).setCancelable(false)
                        .setMaskColor(App.getInstance().getColor(R.color.C_8C262626))
                        .setEnterAnimDuration(100)
                        .setExitAnimDuration(100);
            }
        }
    }
}
