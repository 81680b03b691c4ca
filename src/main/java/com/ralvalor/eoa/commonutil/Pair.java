package com.ralvalor.eoa.commonutil;

import java.io.Serializable;

/**
 * 可序列化的二元组，可放入Intent传递
 */
public class Pair<F, S> implements Serializable {

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
