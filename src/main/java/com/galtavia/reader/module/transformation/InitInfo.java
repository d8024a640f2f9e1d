/*
 * Holds init values: a client config, a key string, a new-device flag and a list of books.
 * clientConfig and key can be passed to the constructor and key alone has a setter, while
 * newDevice and precollectBooks have only getters.
 */
package com.galtavia.reader.module.transformation;

import com.galtavia.reader.module.transformation.book.BookInfo;

import java.util.List;

public class InitInfo {
    
    private ClientConfig clientConfig;
    private String key;
    
    private boolean newDevice;
    private List<BookInfo> precollectBooks;
    public InitInfo() {
    }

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
