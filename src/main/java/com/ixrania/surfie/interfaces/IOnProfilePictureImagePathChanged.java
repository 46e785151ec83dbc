package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;

/**
 * Steps of a profile picture change: the picked image, then the upload's outcome.
 */
public interface IOnProfilePictureImagePathChanged {
    void onProfilePictureImagePathChanged(String imagePath);

    void onProfilePictureChangeSuccess(UploadChildImageResponse response);

    void onProfilePictureChangeFailure(StatusResponseEntity response);
}
