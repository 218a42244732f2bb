package unnamed;

import com.koushikdutta.async.future.FutureCallback;

/**
 * The project's callback for asynchronous results: onCompleted(Exception, T) gets the result, or
 * the exception with a null result. HTTP requests run through Ion hand it their results.
 */
public interface FileCallback<T> extends FutureCallback<T> {
}
