/*
 * Integer constants naming string resources for API error messages and a progress-wait message,
 * grouped in a nested string class.
 */
package com.teldavo.apicall;

public final class R$string {
    public static final int api_bad_gateway_error = 2131820577;
    public static final int api_connection_error = 2131820578;
    public static final int api_connection_time_out = 2131820579;
    public static final int api_no_network_msg_1 = 2131820581;
    public static final int api_parse_error_msg = 2131820582;
    public static final int api_progress_wait = 2131820583;
    public static final int api_server_error = 2131820584;
}
