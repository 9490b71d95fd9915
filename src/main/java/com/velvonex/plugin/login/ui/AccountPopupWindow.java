/*
 * Shows saved users in a focusable dropdown under an anchor view and reports picks, deletions and
 * closing to one OnStatusChangeListener. The popup and its adapter read the same mUsers list;
 * updateUsers swaps the reference and redraws. Tapping a row dismisses the popup and passes that
 * user to onItemClick. Tapping a row's delete icon first asks for confirmation, and only then
 * calls onAccountDelete, which leaves the actual removal to the listener.
 */
package com.velvonex.plugin.login.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.sdk.mkt.R;

import java.util.List;

public class AccountPopupWindow extends PopupWindow {

    private final Context mContext;
    private final ListView mListView;
    /**
     * The dismiss listener and both row actions call this without a null check, so the constructor
     * needs a non-null listener.
     */
    private final OnStatusChangeListener mOnStatusChangeListener;
    private List<User> mUsers;
    private ArrayAdapter mArrayAdapter;

    public interface OnStatusChangeListener {
        void onAccountDelete(User user);

        void onItemClick(User user);

        void onDismiss();
    }

    public AccountPopupWindow(Context context, List<User> users, OnStatusChangeListener listener) {
        super(context);
        View contentView = LayoutInflater.from(context).
                inflate(R.layout.xingchen_popup_account_record_listview, null);
        setContentView(contentView);
        mContext = context;
        // The list is stored by reference, not copied, so the caller's later changes appear after
        // the next notifyDataSetChanged.
        mUsers = users;
        mOnStatusChangeListener = listener;
        mListView = contentView.findViewById(R.id.xingchen_account_record_list_view);
        initView();
        initListener();
    }

    private void initListener() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mOnStatusChangeListener.onDismiss();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                dismiss();
                mOnStatusChangeListener.onDismiss();
                // The position is read from mUsers at click time, the same list the rows were
                // built from.
                mOnStatusChangeListener.onItemClick(mUsers.get(position));
            }
        });
    }

    private void initView() {
        mArrayAdapter = new ArrayAdapter(mContext, this);
        mListView.setAdapter(mArrayAdapter);

        // Height is capped at 130dp once there are more than four users, so five or more rows
        // scroll inside the list; four or fewer wrap their content. This is decided once here, and
        // updateUsers does not change it.
        if (mUsers.size() > 4) {
            setHeight(DensityUtil.dip2px(130));
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setWidth(DensityUtil.dip2px(284));
        setBackgroundDrawable(new PaintDrawable());
        // Focusable makes the popup take input focus while it is open.
        setFocusable(true);
    }

    public void updateUsers(List<User> users) {
        mUsers = users;
        // The adapter reads mUsers on every call, so swapping the reference and notifying is
        // enough to redraw.
        mArrayAdapter.notifyDataSetChanged();
    }

    /**
     * A static adapter that reaches the popup's fields through the stored reference instead of
     * keeping its own list.
     */
    static class ArrayAdapter extends BaseAdapter {

        private final AccountPopupWindow mAccountPopupWindow;
        private final Context mContext;

        ArrayAdapter(Context context, AccountPopupWindow accountPopupWindow) {
            mContext = context;
            mAccountPopupWindow = accountPopupWindow;
        }

        @Override
        public int getCount() {
            return mAccountPopupWindow.mUsers.size();
        }

        @Override
        public Object getItem(int i) {
            return mAccountPopupWindow.mUsers.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position also serves as the item id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(mContext).
                        inflate(R.layout.xingchen_popup_account_record_item, viewGroup, false);
                viewHolder = new ViewHolder(view);
                // The holder is kept in the view's tag, so a recycled row skips the findViewById
                // lookups.
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.mAccount.setText(mAccountPopupWindow.mUsers.get(i).getUserName());
            // The delete button's id carries the row position for the confirm callback
            viewHolder.mAccountDelete.setId(i);
            // A new listener is set on each bind and replaces the one left from the row this view
            // showed before.
            viewHolder.mAccountDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.getInstance().showTipsDialog(mContext, "",
                            "确定删除登录信息？", "取消", "确定", new CommonDialog.OnClickListener() {

                        @Override
                        public void onPositiveClick() {
                            // The user is looked up in the current list when the user confirms,
                            // using the position stored in the icon's id.
                            User user = mAccountPopupWindow.mUsers.get(viewHolder.mAccountDelete.getId());
                            mAccountPopupWindow.mOnStatusChangeListener.onAccountDelete(user);
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
                }
            });

            return view;
        }

        static class ViewHolder {
            TextView mAccount;
            ImageView mAccountDelete;

            ViewHolder(View view) {
                mAccount = view.findViewById(R.id.xingchen_account);
                mAccountDelete = view.findViewById(R.id.xingchen_account_delete);
            }
        }
    }
}
