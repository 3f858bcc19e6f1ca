/*
 * An immutable pair of a display name and the raw resource id of its license text; the id field is
 * called a path but holds an int.
 */
package com.belredex.erebor.about.thirds;

final class ThirdParty {

    private final String mName;
    private final int mRawLicensePath;

    public ThirdParty(String name, int rawLicensePath) {
        mName = name;
        mRawLicensePath = rawLicensePath;
    }

    public String getName() {
        return mName;
    }

    public int getLicense() {
        return mRawLicensePath;
    }
}
