/*
 * Shows a dialog that lists named actions. Tapping a row runs that row's action with the tapped
 * view and position, then closes the dialog. Callers pass the items to notifyData, which builds
 * the adapter on its first call and later only refreshes it. When the dialog shows, the background
 * layout slides up 300 pixels while fading in. The cancel view, the back key and a tap on the
 * outer background each dismiss it.
 */
package com.soldanix.wifi104.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldanix.wifi104.R;

import java.util.List;

public class ActionSelectDialog extends BaseDialog {

    /**
     * Null until the first notifyData call creates it together with the row click listener.
     */
    private ItemAdapter adapter;
    ListView lvSelectContent;
    RelativeLayout mLayoutBg;
    private List<SelectItem> mList;

    public ActionSelectDialog(Context context) {
        super(context);
    }

    /**
     * The list view is bound in the base constructor, so this can be called any time after
     * construction. The first call sets the adapter and click handling; later calls only ask the
     * existing adapter to redraw.
     */
    public void notifyData(List<SelectItem> data) {
        mList = data;
        if(adapter == null) {
            adapter = new ItemAdapter(mContext, mList);
            lvSelectContent.setAdapter(adapter);
            lvSelectContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The item's action runs before the dialog closes, so a SelectItem built with
                    // a null action throws here.
                    mList.get(position).getAction().act(view, position);
                    dismiss();
                }
            });
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Bound to the cancel view; clicks from any other id do nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected AnimatorSet getAnimatorSet() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators start together. The slide ends after 400 ms and the fade after 600 ms, so
        // the last 200 ms is fade only.
        animatorSet.playTogether(ObjectAnimator.ofFloat(mLayoutBg, "translationY", 300, 0)
                .setDuration(400),
                ObjectAnimator.ofFloat(mLayoutBg, "alpha", 0.0f, 1.0f)
                        .setDuration(600));
        return animatorSet;
    }

    /**
     * Returning true turns on back-key dismissal, which is off by default in the base class.
     */
    @Override
    protected boolean isBackDismiss() {
        return true;
    }

    @Override
    protected boolean isCancelable() {
        // True, so a click on the outer background closes this dialog.
        return true;
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.dialog_select;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface ItemAction {
        void act(View view, int position);
    }

    /**
     * Pairs the text shown in a row with the action run when that row is tapped; the name can be
     * changed later, but the action is fixed at construction.
     */
    public static class SelectItem {

        private String name;
        private ItemAction action;

        public SelectItem(String name, ItemAction action) {

            this.name = name;
            this.action = action;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public ItemAction getAction() {
            return action;
        }


    }

    /**
     * Keeps the list reference it is given rather than a copy, so edits to that list appear after
     * notifyDataSetChanged.
     */
    private static class ItemAdapter extends BaseAdapter {

        private Context mContext;
        private List<SelectItem> mList;

        public ItemAdapter(Context context, List<SelectItem> data) {

            mContext = context;
            mList = data;
        }

        @Override
        public int getCount() {

            return mList.size();
        }

        @Override
        public SelectItem getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {

            ViewHolder holder = null;

            if(converView == null) {
                converView = LayoutInflater.from(mContext).inflate(R.layout.item_action_select_dialog, parent, false);
                holder = new ViewHolder();
                holder.tvContent = (TextView) converView.findViewById(R.id.tv_content);
                converView.setTag(holder);
            }else {
                holder = (ViewHolder) converView.getTag();
            }

            holder.tvContent.setText(mList.get(position).getName());

            return converView;
        }

        static class ViewHolder {
            TextView tvContent;
        }
    }

}
