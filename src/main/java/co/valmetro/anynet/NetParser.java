/*
 * Callback base whose tryToParse accepts every handler and whose isSuccess never vetoes a result;
 * subclasses can narrow either test.
 */
package co.valmetro.anynet;

import co.valmetro.anynet.async.http.ResponseHandlerInterface;

public class NetParser extends Callback {

    public boolean tryToParse(ResponseHandlerInterface responseHandler) {
        return true;
    }

    public boolean isSuccess(NetResult result) {
        return true;
    }

}
