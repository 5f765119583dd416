/*
 * Gives ARouter's class lookup the names of the classes directly inside a package, found on the
 * test class path. It covers both kinds of class-path root: a plain directory, whose files are
 * listed, and a jar, whose entries are filtered by path. Only classes sitting directly in the
 * package are named; subpackages are left out.
 */
package com.zalvotec.who;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The host's part of ARouter's start: on a device ARouter lists its generated route classes from the app's dex
 * files; under Robolectric there is no dex, so the same names are read off the class path.
 */
@Implements(ClassUtils.class)
public class RouteScan {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        // A set, so a class reached through two roots is named once.
        Set<String> names = new HashSet<>();
        String dir = packageName.replace('.', '/');
        // Every root that holds the package's directory; with none, the result is empty.
        Enumeration<URL> roots = RouteScan.class.getClassLoader().getResources(dir);
        for (URL root : Collections.list(roots)) {
            if ("file".equals(root.getProtocol())) {
                // listFiles gives null for an unreadable directory, which counts as empty.
                File[] files = new File(root.toURI()).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    if (file.getName().endsWith(".class")) {
                        names.add(packageName + "." + file.getName().replace(".class", ""));
                    }
                }
            } else if ("jar".equals(root.getProtocol())) {
                // A jar root reads like "file:/libs/r.jar!/com/a", so the jar's file path is
                // "/libs/r.jar".
                String jar = root.getPath().substring("file:".length(), root.getPath().indexOf('!'));
                try (JarFile file = new JarFile(jar)) {
                    for (JarEntry entry : Collections.list(file.entries())) {
                        String name = entry.getName();
                        // For dir "com/a", "com/a/R.class" is kept, while "com/a/sub/X.class" has
                        // a further slash and is skipped.
                        if (name.startsWith(dir + "/") && name.endsWith(".class") && name.indexOf('/', dir.length() + 1) < 0) {
                            // The 6 is the length of ".class".
                            names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        return names;
    }
}
