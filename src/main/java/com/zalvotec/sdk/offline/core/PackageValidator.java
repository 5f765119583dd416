/*
 * Declares a boolean check of a feature name against a root directory on disk.
 */
package com.zalvotec.sdk.offline.core;

import java.io.File;

public interface PackageValidator {
    boolean validate(String featureName, File rootDir);
}
