/*
 * Lists twelve named status values covering approval, execution and write outcomes.
 */
package in.bottomhalf.ps.enums;

public enum StatusCode
{
    Pending,
    Approved,
    Rejected,
    RequestRaised,
    Generated,
    EncounterError,
    Executing,
    Failed,
    NotStarted,
    Inserted,
    Updated,
    Success,
}
