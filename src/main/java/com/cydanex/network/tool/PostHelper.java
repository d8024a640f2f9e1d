package com.cydanex.network.tool;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 请求体辅助
 */
public class PostHelper {

    /**
     * Builds a multipart/form-data body from text parts and file parts.
     */
    public static class MultipartBodyBuilder {

        private final MultipartBody.Builder mBuilder;

        public MultipartBodyBuilder() {
            // FORM makes the body multipart/form-data; OkHttp's default type is multipart/mixed.
            mBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        }

        public MultipartBodyBuilder addStringPart(String name, String value) {
            mBuilder.addFormDataPart(name, value);
            return this;
        }

        /**
         * @param mediaType the content type of the file, e.g. image/jpeg
         * @param name      the part name
         * @param file      the file sent, under its own name
         */
        public MultipartBodyBuilder addFilePart(String mediaType, String name, File file) {
            // The file is read when the body is written, not here, so it must still exist when the
            // request is sent.
            mBuilder.addFormDataPart(name, file.getName(),
                    RequestBody.create(MediaType.parse(mediaType), file));
            return this;
        }

        public MultipartBody build() {
            return mBuilder.build();
        }
    }
}
