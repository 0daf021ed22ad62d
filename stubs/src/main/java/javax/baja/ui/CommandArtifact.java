// Stand-in for Niagara (host framework): what a command leaves behind to undo it.
package javax.baja.ui;

public interface CommandArtifact
{
}
