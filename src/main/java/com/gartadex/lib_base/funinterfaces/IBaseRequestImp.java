package com.gartadex.lib_base.funinterfaces;

/**
 * Answer of a request that succeeded, parsed into T; failures are told to the user by LibApi.
 */
public interface IBaseRequestImp<T> {
    void onRequestSuccess(T data);
}
