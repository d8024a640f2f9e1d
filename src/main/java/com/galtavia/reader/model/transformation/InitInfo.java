/*
 * Holder for the client setup result: client configuration, a key string, whether the device is
 * new, and a list of books to collect in advance. Only the key has a setter.
 */
package com.galtavia.reader.model.transformation;

import com.galtavia.reader.model.transformation.book.BookInfo;

import java.util.List;

public class InitInfo {

    private ClientConfig clientConfig;
    private String key;
    private boolean newDevice;
    private List<BookInfo> precollectBooks;

    public InitInfo() {
    }

    /**
     * Leaves newDevice false and precollectBooks null.
     */
    public InitInfo(ClientConfig clientConfig, String key) {
        this.clientConfig = clientConfig;
        this.key = key;
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isNewDevice() {
        return newDevice;
    }

    public List<BookInfo> getPrecollectBooks() {
        return precollectBooks;
    }
}
