package fi.jalriria.skin3;

import java.util.List;

/**
 * The listener reports part and side selections, plus apply and reset actions.
 */
public interface SkinEditor {
	interface Listener {
		void onPartSelected(BodyPart part);

		void onSideSelected(Face face);

		void onApply();

		void onReset();
	}

	void setPart(BodyPart part);

	void setSide(Face face);

	void setVisibleParts(List<BodyPart> parts);

	void setSkinEditorListener(Listener listener);
}
