// Stand-in for the bug-reporting SDK's log levels (the SDK is not served here).
package com.syvinor.shake

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }
