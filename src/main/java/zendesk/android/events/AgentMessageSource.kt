package zendesk.android.events

/**
 * Defines the source of the agent's message. This is used to differentiate between the main agent workspace
 * and AI-powered assistants.
 */

public enum class AgentMessageSource {
    /**
     * The agent is in the main agent's workspace.
     */
    AGENT_WORKSPACE,

    /**
     * The agent is within an AI-powered assistant.
     */
    AGENT_COPILOT,
}
