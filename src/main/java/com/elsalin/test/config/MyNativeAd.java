package com.elsalin.test.config;

/**
 * One own ad of the list in AdsResponse; pkgName is the advertised app's store package.
 */
public class MyNativeAd {

    private String name;
    private String desc;
    private String callToAction;
    private String icon;
    private String pkgName;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIcon() {
        return icon;
    }

    public String getPkgName() {
        return pkgName;
    }
}
