package events

class EventEnvelope(val backendName: String)

class EventPayload
