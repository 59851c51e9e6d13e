/*
 * Serializable description of one playable stream: type, URL, duration, format, job id, size,
 * definition and modification time, all kept as strings.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;

public class PlayInfoBean implements Serializable {

    public String StreamType;
    public String PlayURL;
    public String Duration;
    public String Format;
    public String JobId;
    public String Size;
    public String Definition;
    public String ModificationTime;
}
