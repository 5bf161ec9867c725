/*
 * Declares the selection contract for photos: toggling one, testing membership, counting the
 * selection and clearing it.
 */
package com.wellano.chat.carfriend_bus.photopicker.event;

import com.wellano.chat.carfriend_bus.photopicker.entity.Photo;

public interface Selectable {
    void toggleSelection(Photo photo);

    boolean isSelected(Photo photo);

    int getSelectedItemCount();

    void clearSelection();
}
