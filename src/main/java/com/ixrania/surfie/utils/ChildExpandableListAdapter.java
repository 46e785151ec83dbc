/*
 * Feeds an ExpandableListView with one group row per child, labelled with the child's name, and
 * one row per action string resource under each group. actions() picks the action list again on
 * every call, from two PersistentHashtable entries, so the rows follow those entries whenever the
 * list redraws. Clicking an action row maps its string resource back to one
 * IOnDrawerExpandableListClickListener callback for that child.
 */
package com.ixrania.surfie.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.interfaces.IOnDrawerExpandableListClickListener;
import com.poccadotapps.ixrania.R;

/**
 * The drawer's child profiles: one group per child, whose rows are the actions on that child.
 * WhatsApp protection is offered only when the account has it and the child's profile allows it.
 */
public class ChildExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * This order is the display order, and the resource ids also serve as action keys in
     * getChildView's switch.
     */
    private static final int[] ACTIONS = {R.string.child_profile_change_picture,
            R.string.child_profile_activate_device, R.string.child_profile_add_whatsapp,
            R.string.child_profile_change_settings, R.string.child_profile_delete};
    /**
     * This is ACTIONS without the WhatsApp entry, so every action after it moves up by one
     * position.
     */
    private static final int[] ACTIONS_WITHOUT_WHATSAPP = {R.string.child_profile_change_picture,
            R.string.child_profile_activate_device, R.string.child_profile_change_settings,
            R.string.child_profile_delete};

    private final Context mContext;
    private final ChildDataResponseEntity[] mChildren;
    private final LayoutInflater mInflater;
    private final IOnDrawerExpandableListClickListener mListener;

    public ChildExpandableListAdapter(Context context, ChildDataResponseEntity[] children,
            LayoutInflater inflater, IOnDrawerExpandableListClickListener listener) {
        mContext = context;
        mChildren = children;
        mInflater = inflater;
        mListener = listener;
    }

    private int[] actions(int groupPosition) {
        // Both the account-wide flag and the child's own entry, keyed by profile id, must equal 1;
        // any other value gives the shorter list. For example, an account flag of 1 and a child
        // entry of 0 give four actions, not five.
        if (PersistentHashtable.getEntry("whatsappActive") == 1
                && PersistentHashtable.getEntry(mChildren[groupPosition].getProfileId()) == 1) {
            return ACTIONS;
        }
        return ACTIONS_WITHOUT_WHATSAPP;
    }

    @Override
    public int getGroupCount() {
        return mChildren.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The list is recomputed on each call, so the count and the rows built by getChildView
        // agree as long as the entries do not change between the two calls.
        return actions(groupPosition).length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mChildren[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return actions(groupPosition)[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids and hasStableIds returns false, so the list view does not expect
        // ids to survive a data change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is reused as it is; this layout has a TextView as its root, which
            // the cast below needs.
            convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mChildren[groupPosition].getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // The action and child are captured as finals so the click acts on this row, and each bind
        // replaces the listener on a recycled view.
        final int action = actions(groupPosition)[childPosition];
        final ChildDataResponseEntity child = mChildren[groupPosition];
        ((TextView) convertView).setText(mContext.getString(action));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (action) {
                    case R.string.child_profile_change_picture:
                        mListener.onChangeProfilePicture(child);
                        break;
                    case R.string.child_profile_activate_device:
                        mListener.onActivateNewDevice(child);
                        break;
                    case R.string.child_profile_add_whatsapp:
                        mListener.onAddWhatsappProtection(child);
                        break;
                    case R.string.child_profile_change_settings:
                        mListener.onChangeSettings(child);
                        break;
                    // Delete is the default branch, so any action id not listed above reaches
                    // onDeleteProfile; in both arrays that is only child_profile_delete.
                    default:
                        mListener.onDeleteProfile(child);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
