/*
 * Each callback gets the whole ChildDataResponseEntity of the tapped group.
 * ChildExpandableListAdapter reports onDeleteProfile for any action it does not match to an
 * earlier callback.
 */
package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

/**
 * Actions of a child in the drawer's child-profiles list.
 */
public interface IOnDrawerExpandableListClickListener {
    void onChangeProfilePicture(ChildDataResponseEntity childData);

    void onActivateNewDevice(ChildDataResponseEntity childData);

    void onAddWhatsappProtection(ChildDataResponseEntity childData);

    void onChangeSettings(ChildDataResponseEntity childData);

    void onDeleteProfile(ChildDataResponseEntity childData);
}
