package app.zendario.form

/**
 * A message shown in the story creation flow; every such message is identified by its id.
 */
interface StoryFlowMessage : Identifiable
