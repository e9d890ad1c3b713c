/*
 * Sealed parent of the mock_custom_style error objects, so collectors can match exhaustively.
 */
package app.event2

sealed class MockCustomStyleEvent: FlowEvent
