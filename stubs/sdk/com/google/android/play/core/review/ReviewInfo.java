// Stand-in for Play Core's ReviewInfo: the review service's leave to show the review flow to a package.
package com.google.android.play.core.review;

public final class ReviewInfo {
    public final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
