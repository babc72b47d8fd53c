package com.soldalio.courier.api.response;

import com.soldalio.commlib.http.network.toolbox.BaseResponse;

/**
 * Reply of the image upload: the stored image's URL.
 */
public class ImageBean extends BaseResponse<ImageBean.Image> {

    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
