/*
 * Decides the global chat experiment group and the input-stage behaviors that depend on it, always
 * passing the raw value through normalizeTestGroup so callers see one of three fixed names.
 */
package app.globalchat

import app.config.ConfigManager
import app.config.getConfigString

internal object GlobalChatTestGroup {
        @Volatile
        private var testGroup: String? = null

        /**
         * While testGroup is null, the config is read on every call; an IllegalStateException from
         * that read falls back to control.
         */
        internal fun currentTestGroup(): String {
            return normalizeTestGroup(
                testGroup ?: try {
                    ConfigManager.getConfigString(
                        groupKey = GLOBAL_CHAT_CONFIG_KEY,
                        subKey = GLOBAL_CHAT_CONFIG_FEAT_GROUP_KEY,
                    )
                } catch (e: IllegalStateException) {
                    null
                },
            )
        }

        internal fun normalizeTestGroup(group: String?): String {
            // Input is trimmed and lowercased, so " Treatment1 ", "1" and "true" all map to
            // treatment1; null or any unknown value becomes control.
            return when (group?.trim()?.lowercase()) {
                GLOBAL_CHAT_GROUP_TREATMENT_1, "1", "true" -> GLOBAL_CHAT_GROUP_TREATMENT_1
                GLOBAL_CHAT_GROUP_TREATMENT_2 -> GLOBAL_CHAT_GROUP_TREATMENT_2
                else -> GLOBAL_CHAT_GROUP_CONTROL
            }
        }

        internal fun shouldPreUploadBaseImagesInInputStage(
            group: String = currentTestGroup(),
        ): Boolean {
            return normalizeTestGroup(group) == GLOBAL_CHAT_GROUP_TREATMENT_1
        }

        internal fun shouldTextModeStartWithInputStage(
            group: String = currentTestGroup(),
        ): Boolean {
            val normalizedGroup = normalizeTestGroup(group)
            return normalizedGroup == GLOBAL_CHAT_GROUP_TREATMENT_1 ||
                normalizedGroup == GLOBAL_CHAT_GROUP_TREATMENT_2
        }
}
