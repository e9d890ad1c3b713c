/*
 * Immutable editor state for a traverse rewrite. create seeds both initial and current slots from
 * the source roles and starts in READY with no snapshot. computeEditMetrics compares current
 * values against initial ones, and startSubmission uses those metrics to decide whether to move to
 * CHECKING and freeze a TraversePendingSubmission. Each transition returns a copy, so callers must
 * keep the returned state. Calling startSubmission again on that copy returns it unchanged,
 * because the phase is no longer READY and a snapshot exists.
 */
package traverse

/**
 * 幻境编辑模式的纯状态容器
 *
 * 提供编辑指标计算、提交状态流转和请求快照生成。
 *
 * ## 核心属性
 * - [submissionPhase]：提交状态，仅 READY 时可发起提交
 * - [pendingSubmission]：提交快照，发起提交后非空
 * - [description]：当前描述文本；首次进入时等于 [initialDescription]
 *
 * ## 编辑规则
 * - 传入 [startSubmission] 的 localProjectId 不能为 `blank`，否则 [IllegalArgumentException]
 */
data class TraverseEditorState(
    /** 源故事上下文（不可变），提供 resolveStoryId 和源角色列表 */
    val sourceContext: TraverseSourceContext,
    /** 初始角色槽位（用于计算替换数量） */
    val initialRoleSlots: List<TraverseRole>,
    /** 当前角色槽位（编辑后的结果） */
    val currentRoleSlots: List<TraverseRole>,
    /** 新增角色列表 */
    val addedRoles: List<TraverseRole>,
    /** 初始描述文本 */
    val initialDescription: String,
    /** 当前描述文本 */
    val description: String,
    /** 提交状态 */
    val submissionPhase: GenerationStatus,
    /** 已发起提交的请求快照；为空表示尚未提交 */
    val pendingSubmission: TraversePendingSubmission?
) {
    /** 计算编辑指标 */
    fun computeEditMetrics(): TraverseEditMetrics {
        var replacedCount = 0

        // zip stops at the shorter list, so slots beyond the initial count are never counted as
        // replaced. Roles are compared by effective id, so two instances with the same roleId
        // count as unchanged.
        currentRoleSlots.zip(initialRoleSlots).forEach { (current, initial) ->
            if (!current.representsSameRoleAs(initial)) {
                replacedCount++
            }
        }

        val addedCount = addedRoles.size
        // Both sides are trimmed, so adding only leading or trailing whitespace does not mark the
        // description as changed.
        val isDescriptionChanged = description.trim() != initialDescription.trim()
        val charLength = description.trim().length

        return TraverseEditMetrics(
            replacedCharacterCount = replacedCount,
            addedCharacterCount = addedCount,
            descriptionChanged = isDescriptionChanged,
            descriptionLength = charLength
        )
    }

    /** 收集所有有效角色 ID */
    fun collectCharacterIds(): Set<String> =
        (currentRoleSlots + addedRoles).mapNotNull { it.getEffectiveCharacterId() }.toSet()

    /** 有改动、处于 READY 且无待提交快照时进入 CHECKING 并生成提交快照，否则返回自身 */
    fun startSubmission(localProjectId: String, sanitizedCount: Int = 0): TraverseEditorState {
        val isEdited = computeEditMetrics().let {
            it.descriptionChanged || it.replacedCharacterCount > 0 || it.addedCharacterCount > 0
        }
        // If any condition fails, the same instance is returned, so an unedited or
        // already-submitted state is a no-op rather than an error.
        if (!isEdited || submissionPhase != GenerationStatus.READY || pendingSubmission != null) {
            return this
        }
        // The blank check runs after the guards, so a blank id throws only when a submission would
        // actually be created.
        require(localProjectId.isNotBlank()) { "Local project ID must not be blank" }

        return copy(
            submissionPhase = GenerationStatus.CHECKING,
            pendingSubmission = TraversePendingSubmission(
                sourceContext = sourceContext,
                localProjectId = localProjectId,
                description = description,
                currentRoleSlots = currentRoleSlots.toList(),
                addedRoles = addedRoles.toList(),
                customizedAvatarCount = sanitizedCount,
                metrics = computeEditMetrics()
            )
        )
    }

    /**
     * Initial and current description both get the same first 1500 characters and identical slots,
     * so a freshly created state reports no edits.
     */
    companion object {
        /**
         * 创建新的编辑器状态
         *
         * @param sourceContext 源故事上下文
         * @param initialDescription 初始描述（可选，最多保留前 1500 个字符）
         */
        fun create(
            sourceContext: TraverseSourceContext,
            initialDescription: String = ""
        ): TraverseEditorState =
            TraverseEditorState(
                sourceContext = sourceContext,
                initialRoleSlots = sourceContext.sourceRoles.toList(),
                currentRoleSlots = sourceContext.sourceRoles.toList(),
                addedRoles = emptyList(),
                initialDescription = initialDescription.take(1500),
                description = initialDescription.take(1500),
                submissionPhase = GenerationStatus.READY,
                pendingSubmission = null
            )
    }
}
