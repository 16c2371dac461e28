/*
 * Holds a fixed ring of clips and plays or loops them in turn, each call moving to the next slot
 * and wrapping to 0 after the last.
 */
import java.applet.AudioClip;

class AudioClipPool {
	AudioClip[] clips;
	int size;
	int nextIndex;
	AudioClipPool(int cnt) {
		size = cnt;
		nextIndex = 0;
		clips=new AudioClip[size];
	}
	void playNext() {
		// An empty slot leaves nextIndex where it is, so later calls stop there until that slot is
		// filled.
		if(clips[nextIndex] != null) {
			clips[nextIndex++].play();
			if(nextIndex == size)
				nextIndex=0;
		}
	}
//returns index or -1 if failing
	int loopNext() {
		if(clips[nextIndex] != null) {
			int rtn= nextIndex;
			clips[nextIndex++].loop();
			if(nextIndex == size)
				nextIndex=0;
			return rtn;
		}
		else
			return -1;
	}
	void stopAll() {
		for(int i=0;i < size; ++i)
			if(clips[i] != null)
				clips[i].stop();
	}
}
