/*
 * Holds process-wide plain variables that any code can overwrite and that start empty again
 * whenever the process restarts.
 */
package prefs

/**
 * The current translation: the typed text, its translation and transliteration, and the codes
 * of the selected source (languageCode) and target (ttsLanguageCode) languages.
 */
object AppSettings {
    var sourceText = ""
    var translatedText = ""
    var transliterateResult = ""
    var languageCode = ""
    var ttsLanguageCode = ""
}
