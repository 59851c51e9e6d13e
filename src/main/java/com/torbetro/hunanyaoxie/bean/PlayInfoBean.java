package com.torbetro.hunanyaoxie.bean;

public class PlayInfoBean {

    public String StreamType;
    public String PlayURL;
    public String Duration;
    public String Format;
    public String JobId;
    public String Size;
    public String Definition;
    public String ModificationTime;
}
