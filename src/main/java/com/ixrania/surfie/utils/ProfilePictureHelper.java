/*
 * The flow takes three calls: addPicture opens the picker, the screen forwards its
 * onActivityResult here, and uploadPicture sends the image at a given path, such as the one the
 * listener received. mListener must be set before any callback, because each callback uses it
 * without a null check. Upload success, server rejection and local or network failure go to
 * separate listener methods.
 */
package com.ixrania.surfie.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.UploadChildImageRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IOnProfilePictureImagePathChanged;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Changes a child's profile picture: picks an image, copies it into the cache directory, then
 * uploads it Base64-encoded. A failed read or a network error reaches the failure callback with
 * a null status.
 */
public class ProfilePictureHelper {
    private static final String TAG = "ProfilePictureHelper";
    /**
     * onActivityResult matches this code to pick out this picker's result from the others the
     * screen receives.
     */
    private static final int PICK_IMAGE_REQUEST_CODE = 120;

    private IOnProfilePictureImagePathChanged mListener;

    public void setOnProfilePictureImagePathChanged(IOnProfilePictureImagePathChanged listener) {
        mListener = listener;
    }

    public void addPicture(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                PICK_IMAGE_REQUEST_CODE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results for other request codes and cancelled picks are ignored, so the screen can
        // forward every result here.
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return;
        }
        // The cache file always has the same name, so each pick replaces the previous copy.
        File file = new File(activity.getCacheDir(), "profile_picture");
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } catch (IOException e) {
            // A failed copy is only logged: the listener hears nothing, unlike a failed read in
            // uploadPicture.
            Logger.ex(TAG, "Failed to copy the picked image", e);
            return;
        }
        // This runs after both streams have closed, so the file is complete when its path is
        // handed over.
        mListener.onProfilePictureImagePathChanged(file.getPath());
    }

    public void uploadPicture(Activity activity, String profileId, String imagePath) {
        // The whole image is held in memory and then Base64-encoded, which adds about a third; for
        // example, a 3 MB image becomes a 4 MB string.
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(imagePath)) {
            copy(in, image);
        } catch (IOException e) {
            Logger.ex(TAG, "Failed to read " + imagePath, e);
            // A null status marks a local failure, unlike the server's status passed on by
            // onBadResponse.
            mListener.onProfilePictureChangeFailure(null);
            return;
        }
        ResponseListener<UploadChildImageResponse> listener = new ResponseListener<UploadChildImageResponse>() {
            @Override
            public void onGoodResponse(UploadChildImageResponse response) {
                mListener.onProfilePictureChangeSuccess(response);
            }

            @Override
            public void onBadResponse(StatusResponseEntity status) {
                mListener.onProfilePictureChangeFailure(status);
            }
        };
        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // super shows the error dialog, and only afterwards is the listener told of the
                // failure, with a null status.
                super.onErrorResponse(error);
                mListener.onProfilePictureChangeFailure(null);
            }
        };
        IxraNiaApplication app = (IxraNiaApplication) activity.getApplication();
        // NO_WRAP keeps the Base64 text on one line, without the line breaks that the default
        // flags insert every 76 characters.
        UploadChildImageRequest<UploadChildImageResponse> request = new UploadChildImageRequest<>(
                UploadChildImageResponse.class, listener, errorListener, app, BaseRequest.UrlPrefix.DEV)
                .setData(app.getProductId(), IxraniaAccountManager.getInstance().getAccountId(), profileId,
                        Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP));
        // Volley sends the request asynchronously: uploadPicture returns at once, and the outcome
        // arrives later through one of the callbacks above.
        Communicator.getInstance(app).addToRequestQueue(request.getRequest());
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at the end of the stream, and each pass writes just the n bytes
        // read; for example, a 10000-byte file goes out as 8192 bytes, then 1808.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
