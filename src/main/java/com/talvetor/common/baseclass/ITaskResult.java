/*
 * Callback contract for an asynchronous task that reports either an exception or a result of type
 * E.
 */
package com.talvetor.common.baseclass;

public interface ITaskResult<E> {
    void onException(Exception e);

    void onSuccess(E result);
}
