package com.ixrania.surfie.comm.responses;

/**
 * Answer of setReviewData.
 */
public class SetReviewDataResponse extends BaseResponse {
}
