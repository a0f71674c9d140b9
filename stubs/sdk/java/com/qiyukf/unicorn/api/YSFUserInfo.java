// Stand-in for the customer-service SDK's user info (com.qiyukf.unicorn.api.YSFUserInfo): the public
// fields CustomerServiceHelper sets, userId and data (a JSON array text).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
