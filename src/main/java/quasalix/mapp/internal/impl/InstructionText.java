/*
 * Holds instruction text by language under an ID and adds nothing to its superclass beyond
 * implementing IInstructionText. DestinationLocation reads the text through the display-name
 * methods.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.interfaces.IInstructionText;

import checkers.nullness.quals.Nullable;

import java.util.Map;

final class InstructionText extends ObjectWithDisplayNameAndIdentifier<IInstructionText>
		implements IInstructionText
{
	InstructionText(String aIDString, @Nullable Map<IdFor<ILanguage>,String> aDisplayTextByLanguage)
	{
		super(aIDString, aDisplayTextByLanguage);
	}
}
