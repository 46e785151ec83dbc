package com.ixrania.surfie.comm.responses;

/**
 * Answer of uploadChildImage.
 */
public class UploadChildImageResponse extends BaseResponse {
}
