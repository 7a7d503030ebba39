package com.lorveza.fzh;

/**
 * Holds one custom permission name, nested like Android's Manifest.permission class.
 */
public final class Manifest {
    public static final class permission {
        public static final String fzh = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.gardening.fzh";
    }
}
