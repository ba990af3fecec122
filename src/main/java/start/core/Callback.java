/*
 * Single-method interface that passes a result object and int flags back to a caller.
 */
package start.core;

public interface Callback
{
	void onResult(Object data, int flags);
}
