/*
 * A callback pair for a task's outcome: it receives the result on success, or otherwise the
 * exception.
 */
package com.talvetor.palmHospital.tasks;

public interface ITaskResult<E> {

    void onSuccess(E result);

    void onException(Exception e);
}
