package app.draft2

import kqus.MmkvHelper

object GenerationProgressStore {
    private const val KEY_PROJECT_ID = "key_generation_indicator_progress_project_id"
    private const val KEY_PROGRESS = "key_generation_indicator_progress_value"
    private const val KEY_TIMESTAMP = "key_generation_indicator_progress_timestamp"
    // 24 hours expiry
    private const val MAX_VALID_DURATION_MS = 86_400_000L

    /**
     * Saves the progress for a specific project, clamped to [0, 1], together with the current time.
     */
    fun saveProgress(projectId: String?, progress: Float) {
        // A null or blank id saves nothing, so every stored progress value belongs to a real
        // project.
        if (projectId.isNullOrBlank()) return
        
        MmkvHelper.encodeString(KEY_PROJECT_ID, projectId)
        // Out-of-range values are clamped before storing, e.g. 1.3 is saved as 1.0 and -0.2 as 0.
        MmkvHelper.getDefaultMmkv().encode(KEY_PROGRESS, progress.coerceIn(0f, 1f))
        
        val currentTime = System.currentTimeMillis()
        MmkvHelper.getDefaultMmkv().encode(KEY_TIMESTAMP, currentTime)
    }

    /**
     * Returns the saved progress of [projectId], or null when none is saved for it or it is older
     * than 24 hours.
     */
    fun getProgress(projectId: String?): Float? {
        if (projectId.isNullOrBlank()) return null
        if (MmkvHelper.decodeString(KEY_PROJECT_ID, "") != projectId) return null
        val savedAt = MmkvHelper.getDefaultMmkv().decodeLong(KEY_TIMESTAMP, 0L)
        if (System.currentTimeMillis() - savedAt > MAX_VALID_DURATION_MS) return null
        return MmkvHelper.getDefaultMmkv().decodeFloat(KEY_PROGRESS, 0f)
    }

    /**
     * Clears the saved project id, progress and timestamp.
     */
    fun clearProgress() {
        MmkvHelper.removeKey(KEY_PROJECT_ID)
        MmkvHelper.removeKey(KEY_PROGRESS)
        MmkvHelper.removeKey(KEY_TIMESTAMP)
    }

    /**
     * Clears the saved progress if it belongs to the given project.
     */
    fun clearIfProjectMatches(projectId: String?) {
        if (projectId.isNullOrBlank()) return
        val savedProjectId = MmkvHelper.decodeString(KEY_PROJECT_ID, "")
        // Only the owner's entry is cleared, so finishing one project never wipes another
        // project's saved progress.
        if (savedProjectId == projectId) {
            clearProgress()
        }
    }
}
