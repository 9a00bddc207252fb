// Stand-in for the ONE store (T store) IAP plugin v16's Response (com.skplanet.dodo.pdu): a parsed
// command answer, with the result code and the state of each product.
package com.skplanet.dodo.pdu;

import java.util.ArrayList;
import java.util.List;

public class Response {
    public Result result = new Result();

    public static class Result {
        public String code;
        public String message;
        public List<Product> product = new ArrayList<>();
    }

    public static class Product {
        public String id;
        public String status;
    }
}
