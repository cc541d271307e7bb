/*
 * Event carrying one int, the new photo size, set at construction and replaceable by its setter.
 */
package cn.lannelia.incircle.zlj.event;

public class PublicPhotoUploadSuccessEvent {

    private int newPhotoSize;

    public PublicPhotoUploadSuccessEvent(int newPhotoSize) {
        this.newPhotoSize = newPhotoSize;
    }

    public int getNewPhotoSize() {
        return newPhotoSize;
    }

    public void setNewPhotoSize(int newPhotoSize) {
        this.newPhotoSize = newPhotoSize;
    }
}
