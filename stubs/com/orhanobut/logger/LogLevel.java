// Stand-in for orhanobut logger 1.x LogLevel: FULL writes every message, NONE none.
package com.orhanobut.logger;

public enum LogLevel {
    FULL, NONE
}
