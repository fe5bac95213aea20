/*
 * Receives keyed parameters, either as a typed object or as a plain string.
 */
package wxsh.storeshare.mvp;

public interface ParamSetter<T> {

    public void put(String key, T object);

    public void put(String key, String value);

}
