/*
 * Mutable global settings; AppModule reads baseUrl once, when it builds the singleton API, so
 * later changes are not seen.
 */
package config

/**
 * App-wide settings. BaseActivity sets debugMode from the installed app's debuggable flag.
 */
object AppConfig {
    var debugMode = false

    /** Address of the translation server; runs and tests point it at this machine. */
    var baseUrl = "http://localhost:8080/"
}
