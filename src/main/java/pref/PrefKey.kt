/*
 * Holds the preference file name first, then the two keys stored in that file.
 */
package pref

enum class PrefKey(val key: String) {
    KEY_PREF_NAME("translator_pref"),
    KEY_PREF_SELECTED_REQUEST_LANGUAGE("selected_request_language"),
    KEY_PREF_SELECTED_RESPONSE_LANGUAGE("selected_response_language"),
}
