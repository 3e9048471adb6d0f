package fi.jalriria.skin3;

import java.util.List;

/**
 * The listener reports part and side changes, plus a part being selected or cleared.
 */
public interface SkinEditor {
	interface Listener {
		void onPartChanged(BodyPart part);

		void onSideChanged(Face face);

		void onPartSelected();

		void onPartCleared();
	}

	void setPart(BodyPart part);

	void setSide(Face face);

	void setVisibleParts(List<BodyPart> parts);

	void setSkinEditorListener(Listener listener);
}
