package recovery

/** Keeps the app working through a backend outage (disaster recovery mode). */
class DisasterRecoveryManager
