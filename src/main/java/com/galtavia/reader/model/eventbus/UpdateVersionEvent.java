/*
 * Mutable payload naming a downloaded file by its name and its path.
 */
package com.galtavia.reader.model.eventbus;

public class UpdateVersionEvent {
    public String fileName;
    public String filePath;
}
