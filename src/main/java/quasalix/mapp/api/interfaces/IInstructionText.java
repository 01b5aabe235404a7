/*
 * Instruction text identified by object ID, whose content comes through display-name lookup by
 * language.
 */
package quasalix.mapp.api.interfaces;

import quasalix.mapp.api.base.IObjectWithDisplayName;
import quasalix.mapp.api.base.IObjectWithObjectID;

public interface IInstructionText extends IObjectWithObjectID<IInstructionText>,IObjectWithDisplayName
{
}
